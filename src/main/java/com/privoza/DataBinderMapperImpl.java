/*
 * Maps layout resources to the generated binding classes that wrap their inflated views. A layout
 * resource id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local code, then
 * the root view's tag is checked against the single expected tag string before the matching
 * binding is built. The nested tables answer the reverse questions: which layout a tag names and
 * which property name a BR id stands for. The base adapters mapper is returned as the one
 * dependency, so lookups here cover only this module's nine layouts.
 */
package com.privoza;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privoza.databinding.LiveActivityBindingImpl;
import com.privoza.databinding.LiveIncludeBjBindingImpl;
import com.privoza.databinding.LiveIncludeDanmakuBindingImpl;
import com.privoza.databinding.LiveIncludeFinishHintBindingImpl;
import com.privoza.databinding.LiveIncludeStartHintBindingImpl;
import com.privoza.databinding.LiveIncludeUiBindingImpl;
import com.privoza.databinding.TemplateActivityUpdateBindingImpl;
import com.privoza.databinding.VideoActivityPlayerBindingImpl;
import com.privoza.databinding.VideoActivityRecorderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes for the nine layouts start at 1 because 0 is what SparseIntArray.get returns for
   * an unknown key, so 0 must mean "not handled here".
   */
  private static final int LAYOUT_LIVEACTIVITY = 1;

  private static final int LAYOUT_LIVEINCLUDEBJ = 2;

  private static final int LAYOUT_LIVEINCLUDEDANMAKU = 3;

  private static final int LAYOUT_LIVEINCLUDEFINISHHINT = 4;

  private static final int LAYOUT_LIVEINCLUDESTARTHINT = 5;

  private static final int LAYOUT_LIVEINCLUDEUI = 6;

  private static final int LAYOUT_TEMPLATEACTIVITYUPDATE = 7;

  private static final int LAYOUT_VIDEOACTIVITYPLAYER = 8;

  private static final int LAYOUT_VIDEOACTIVITYRECORDER = 9;

  /**
   * Key is the R.layout resource id, value is one of the local codes above; capacity 9 matches the
   * entry count.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_activity, LAYOUT_LIVEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_include_bj, LAYOUT_LIVEINCLUDEBJ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_include_danmaku, LAYOUT_LIVEINCLUDEDANMAKU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_include_finish_hint, LAYOUT_LIVEINCLUDEFINISHHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_include_start_hint, LAYOUT_LIVEINCLUDESTARTHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.live_include_ui, LAYOUT_LIVEINCLUDEUI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.template_activity_update, LAYOUT_TEMPLATEACTIVITYUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.video_activity_player, LAYOUT_VIDEOACTIVITYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.privoza.R.layout.video_activity_recorder, LAYOUT_VIDEOACTIVITYRECORDER);
  }

  /**
   * Returns a new binding for a single-root layout, or null when layoutId is not one of the nine
   * layouts. A known layout whose root view has no tag fails with RuntimeException, and any tag
   * other than the expected one fails with IllegalArgumentException, so the layout id and the
   * inflated view must agree.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layoutId gives 0 from the lookup and falls through to the null return below.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LIVEACTIVITY: {
          // Comparing from the literal side also rejects tags that are not Strings, since
          // String.equals is false for any other type.
          if ("layout/live_activity_0".equals(tag)) {
            return new LiveActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINCLUDEBJ: {
          if ("layout/live_include_bj_0".equals(tag)) {
            return new LiveIncludeBjBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_include_bj is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINCLUDEDANMAKU: {
          if ("layout/live_include_danmaku_0".equals(tag)) {
            return new LiveIncludeDanmakuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_include_danmaku is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINCLUDEFINISHHINT: {
          if ("layout/live_include_finish_hint_0".equals(tag)) {
            return new LiveIncludeFinishHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_include_finish_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINCLUDESTARTHINT: {
          if ("layout/live_include_start_hint_0".equals(tag)) {
            return new LiveIncludeStartHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_include_start_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVEINCLUDEUI: {
          if ("layout/live_include_ui_0".equals(tag)) {
            return new LiveIncludeUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for live_include_ui is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATEACTIVITYUPDATE: {
          if ("layout/template_activity_update_0".equals(tag)) {
            return new TemplateActivityUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for template_activity_update is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOACTIVITYPLAYER: {
          if ("layout/video_activity_player_0".equals(tag)) {
            return new VideoActivityPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOACTIVITYRECORDER: {
          if ("layout/video_activity_recorder_0".equals(tag)) {
            return new VideoActivityRecorderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_activity_recorder is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Variant for layouts with several root views: returns null for a null or empty array and for
   * unknown layouts; for a known layout it only demands a tag on the first view, throwing
   * RuntimeException if absent, and then still returns null because no case here builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag strings checked above: returns the R.layout id for a known tag, and 0 for
   * null or any unrecognised tag.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here first triggers InnerLayoutIdLookup's static initializer, so the map is
    // filled only when a tag lookup is actually needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a BR id, for example 3 gives "beginTime"; ids outside 0 to 20
   * give null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters library's mapper, so bindings from that
   * library resolve through it rather than here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id-to-name table matching the BR constants one for one; its static block runs on first access
   * to sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "audience");
      sKeys.put(2, "beautySwitchListener");
      sKeys.put(3, "beginTime");
      sKeys.put(4, "beginning");
      sKeys.put(5, "cameraSwitchListener");
      sKeys.put(6, "count");
      sKeys.put(7, "countdown");
      sKeys.put(8, "danmaku");
      sKeys.put(9, "danmakuShow");
      sKeys.put(10, "duration");
      sKeys.put(11, "finished");
      sKeys.put(12, "hintVisible");
      sKeys.put(13, "org");
      sKeys.put(14, "progress");
      sKeys.put(15, "recording");
      sKeys.put(16, "startStreamingListener");
      sKeys.put(17, "stopStreamingListener");
      sKeys.put(18, "streaming");
      sKeys.put(19, "switchDanmakuShow");
      sKeys.put(20, "username");
    }
  }

  /**
   * Tag-to-layout table with one entry per layout case in getDataBinder, using the same
   * "_0"-suffixed tag strings.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/live_activity_0", com.privoza.R.layout.live_activity);
      sKeys.put("layout/live_include_bj_0", com.privoza.R.layout.live_include_bj);
      sKeys.put("layout/live_include_danmaku_0", com.privoza.R.layout.live_include_danmaku);
      sKeys.put("layout/live_include_finish_hint_0", com.privoza.R.layout.live_include_finish_hint);
      sKeys.put("layout/live_include_start_hint_0", com.privoza.R.layout.live_include_start_hint);
      sKeys.put("layout/live_include_ui_0", com.privoza.R.layout.live_include_ui);
      sKeys.put("layout/template_activity_update_0", com.privoza.R.layout.template_activity_update);
      sKeys.put("layout/video_activity_player_0", com.privoza.R.layout.video_activity_player);
      sKeys.put("layout/video_activity_recorder_0", com.privoza.R.layout.video_activity_recorder);
    }
  }
}
