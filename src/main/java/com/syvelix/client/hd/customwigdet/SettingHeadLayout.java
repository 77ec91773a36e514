/*
 * A header bar for settings screens that inflates a fixed layout into itself and exposes its back
 * button, back label, title text and action button. Callers pick a title by string resource id,
 * and setHeadTitle turns that id into the title text, chooses which of the back and action
 * controls are visible, and for some ids sets their icons or label text. The last id passed in is
 * kept so that callers can later ask which header is being shown.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;

public class SettingHeadLayout extends RelativeLayout {
    /**
     * Last id passed to either setHeadTitle overload, including ids that match no case; it is 0
     * until the first call.
     */
    private int titleId;
    /**
     * Bound once in the constructor from the inflated layout; setHeadTitle changes their text,
     * icons and visibility afterwards.
     */
    public ButtonIcon gobackDeviceBtn;
    public ButtonIcon actionBtn;
    public TextView settingHeadTitle;
    public TextView gobackDeviceTextview;

    public SettingHeadLayout(Context context) {
        this(context, null);
    }

    public SettingHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views become children of this
        // RelativeLayout, so the findViewById calls below can find them within this view.
        LayoutInflater.from(context).inflate(R.layout.setting_head_bar, this,
                true);

        gobackDeviceBtn = (ButtonIcon) findViewById(R.id.goback_device_btn);
        actionBtn = (ButtonIcon) findViewById(R.id.action_btn);
        settingHeadTitle = (TextView) findViewById(R.id.setting_head_title);
        gobackDeviceTextview = (TextView) findViewById(R.id.goback_device_textview);
    }

    /**
     * Every listed case sets the visibility of all three controls, so visibility never depends on
     * the previous title. Icons and back-label text are set only in some cases, so they carry
     * over: after title_edit_device sets the back label to title_config_device, switching to
     * favorite_channel_video keeps that label.
     */
    public void setHeadTitle(int headTitleId) {
        titleId = headTitleId;
        // Switches on string resource ids, so the same id serves both as the displayed text and as
        // the key that picks the layout of controls.
        switch (headTitleId) {
        case R.string.title_about:
            settingHeadTitle.setText(R.string.title_about);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.title_menu_alarm:
            settingHeadTitle.setText(R.string.title_menu_alarm);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);

            // Only this case and the two device-editing cases set the back icon; the other cases
            // that show the back button keep whatever icon it had before.
            gobackDeviceBtn.getIcon().setImageResource(R.drawable.common_goback);
            gobackDeviceTextview.setText(R.string.title_menu_alarm);
            break;
        case R.string.title_menu_security:
            settingHeadTitle.setText(R.string.title_menu_security);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.title_favorites:
            settingHeadTitle.setText(R.string.title_favorites);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.title_menu_device:
            settingHeadTitle.setText(R.string.title_menu_device);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.VISIBLE);
            // The device list is the only case that shows the action button without a back button,
            // and it uses the add icon.
            actionBtn.getIcon().setImageResource(R.drawable.devices_add);
            break;
        case R.string.title_menu_help:
            settingHeadTitle.setText(R.string.title_menu_help);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.favorite_channel_video:
            settingHeadTitle.setText(R.string.favorite_channel_video);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.title_config_device:
            settingHeadTitle.setText(R.string.title_config_device);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.title_config_view:
            settingHeadTitle.setText(R.string.title_config_view);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;

        case R.string.label_local_config:
            settingHeadTitle.setText(R.string.label_local_config);
            gobackDeviceBtn.setVisibility(View.GONE);
            gobackDeviceTextview.setVisibility(View.GONE);
            actionBtn.setVisibility(View.GONE);
            break;

        case R.string.title_config_new_devices:
            settingHeadTitle.setText(R.string.title_config_new_devices);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.VISIBLE);
            // Both device add and device edit show back and action together, with the save icon on
            // the action button.
            actionBtn.getIcon().setImageResource(R.drawable.devices_save);

            gobackDeviceBtn.getIcon().setImageResource(R.drawable.common_goback);
            break;

        case R.string.title_edit_device:
            settingHeadTitle.setText(R.string.title_edit_device);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.getIcon().setImageResource(R.drawable.devices_save);

            gobackDeviceBtn.getIcon().setImageResource(R.drawable.common_goback);
            // When editing, the back label shows the device-config title rather than the current
            // one, unlike the alarm case, which labels the back control with its own title.
            gobackDeviceTextview.setText(R.string.title_config_device);
            break;

        case R.string.lable_system_info:
            settingHeadTitle.setText(R.string.lable_system_info);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;

        case R.string.lable_preview_set:
            settingHeadTitle.setText(R.string.lable_preview_set);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.lable_sub_stream:
            settingHeadTitle.setText(R.string.lable_sub_stream);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.lable_main_stream:
            settingHeadTitle.setText(R.string.lable_main_stream);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.lable_record_schedule:
            settingHeadTitle.setText(R.string.lable_record_schedule);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.lable_network:
            settingHeadTitle.setText(R.string.lable_network);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.lable_users:
            settingHeadTitle.setText(R.string.lable_users);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.menu_alarm_title:
            settingHeadTitle.setText(R.string.menu_alarm_title);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;
        case R.string.menu_copy_title:
            settingHeadTitle.setText(R.string.menu_copy_title);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            // The action button is made visible here without setting an icon, so it keeps the last
            // icon set or, if none was set, the layout's own.
            actionBtn.setVisibility(View.VISIBLE);
            break;

        // Unknown ids change nothing on screen, although titleId has already been updated.
        default:
            break;
        }

    }

    /**
     * Shows caller-supplied text instead of the resource string; only conf_menu_user_edit is
     * handled, and any other id just records titleId.
     */
    public void setHeadTitle(int headTitleId, String headTitle) {
        titleId = headTitleId;
        switch (headTitleId) {
        case R.string.conf_menu_user_edit:
            settingHeadTitle.setText(headTitle);
            gobackDeviceBtn.setVisibility(View.VISIBLE);
            gobackDeviceTextview.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }
    /**
     * Lets callers check which header is showing; it returns the last requested id even if that id
     * changed nothing on screen.
     */
    public int getHeadTitleId(){
        return titleId;
    }
}
