package com.privoza.manager.template;

/**
 * A template on disk: its date tag, the md5 of its archive, the folder it lives in and the entry
 * file inside that folder. TemplateManager keeps the configured one in template.json.
 */
public class Template {
    private String dateTag;
    private String md5;
    private String path;
    private String entry;

    public Template(String dateTag, String path, String entry) {
        this(dateTag, null, path, entry);
    }

    public Template(String dateTag, String md5, String path, String entry) {
        this.dateTag = dateTag;
        this.md5 = md5;
        this.path = path;
        this.entry = entry;
    }

    public String getDateTag() {
        return dateTag;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getEntry() {
        return entry;
    }
}
