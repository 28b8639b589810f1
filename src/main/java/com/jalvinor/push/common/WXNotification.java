/*
 * Holds the settings of one WXNotification push: a template id, a click URL, an int scene, a title
 * and a map of named data values. The Builder edits a single instance in place, and addData
 * creates the map on first use so entries can be added one at a time.
 */
package com.jalvinor.push.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 微信消息配置
 */
public class WXNotification {

    /**
     * 微信的模板id
     */
    private String templateId;

    /**
     * 点击之后的链接
     */
    private String url;
    /**
     * 场景值
     */
    private int scene;

    /**
     * 标题
     */
    private String title;
    /**
     * 消息数据
     */
    private Map<String,String> data;

    /**
     * Sets only templateId, url and data, so scene stays 0 and title stays null. The given map is
     * kept by reference, so later changes to it show here.
     */
    public WXNotification(String templateId, String url, Map<String, String> data) {
        this.templateId = templateId;
        this.url = url;
        this.data = data;
    }

    public WXNotification() {
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "WXNotification{" +
                "templateId='" + templateId + '\'' +
                ", url='" + url + '\'' +
                ", data=" + data +
                '}';
    }

    public static Builder newBuilder(){
        return new Builder();
    }
    public static final class Builder {
        /**
         * Every Builder method writes to this one object, and build returns it, so the same
         * instance comes back from each build call.
         */
        private WXNotification wxNotification = new WXNotification();

        public Builder templateId(String templateId) {
            wxNotification.setTemplateId(templateId);
            return this;
        }

        public Builder url(String url) {
            wxNotification.setUrl(url);
            return this;
        }

        /**
         * Replaces the whole map, dropping entries added earlier through addData; later addData
         * calls write into the map passed here.
         */
        public Builder data(Map<String, String> data) {
            wxNotification.setData(data);
            return this;
        }

        public Builder addData(String key,String value) {
            // Creates a HashMap on first use, so addData("k1", "v1").addData("k2", "v2") on a
            // fresh Builder gives {k1=v1, k2=v2}; a repeated key keeps its last value.
            if(wxNotification.getData() == null){
                wxNotification.setData(new HashMap<>());
            }
            wxNotification.getData().put(key,value);
            return this;
        }

        public Builder scene(int scene) {
            wxNotification.setScene(scene);
            return this;
        }

        public Builder title(String title){
            wxNotification.setTitle(title);
            return this;
        }

        public WXNotification build() {
            return wxNotification;
        }
    }
}
