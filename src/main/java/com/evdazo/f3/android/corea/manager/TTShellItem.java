package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

/**
 *
 * Class Name: TTShellItem
 *
 * Description: menu item entity holding a module's display settings and its interface URL.
 *
 */
public class TTShellItem implements Serializable
{
	private static final long serialVersionUID = -409009457152033343L;

	/**
	 * 菜单文字描述
	 */
    private String tabbarName;

    /**
     * the module identification
     */
	private int plugId;
    /**
     *
     * to save the plugin parameters, and pass to the plugin
     */
    private ContentValues cvPlugParam;

    /**
     * module type
     */
    private int moduleType;

    /**
     * 菜单标题
     */
    private String settingName;

    /**
     * interface url 接口<code>URL</code>
     */
    private String interfaceUrl;

    /**
     * 菜单项底色
     */
    private int bgColor;

    /**
     * 菜单文字颜色
     */
    private int textColor;

    /**
     * 用户相关信息
     */
    private PreferencesManager manager;

    public TTShellItem(Context context)
    {
    	manager=new PreferencesManager(context);
    }

    public String getTabbarName()
    {
        return tabbarName;
    }

    public void setTabbarName(String tabbarName)
    {
        this.tabbarName = tabbarName;
    }

    public int getPlugId()
    {
        return plugId;
    }

    public void setPlugId(int plugId)
    {
        this.plugId = plugId;
    }

    public ContentValues getCvPlugParam()
    {
        return cvPlugParam;
    }

    public void setCvPlugParam(ContentValues cvPlugParam)
    {
        this.cvPlugParam = cvPlugParam;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getSettingName()
    {
        return settingName;
    }

    public void setSettingName(String settingName)
    {
        this.settingName = settingName;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    /**
     * Appends the missing ecid/moduletype/msisdn parameters, lowercases the query part
     * and adds an MD5 verification value.
     */
	public void setInterfaceUrl(String interfaceUrl)
    {
        if (!TextUtils.isEmpty(interfaceUrl)){
            String str = "",url = interfaceUrl,ECID="602727";

            String imei = Constants.imei;
            String msisdn=manager.getUserId("9999");
            String verifyStr = "ecid=" + ECID+"&imei="+imei+"&msisdn="+msisdn;
            verifyStr = verifyStr + "&loginpassword=" + Constants.password;
            String value = StringUtil.toMD5(verifyStr);

            if (!isStrInString(url, "ecid")) {
                if (!isStrInString(url, "moduletype")) {
                    if (!isStrInString(url, "msisdn")) {
                        if (!isStrInString(url, "sf=app")) {
                            str = "sf=app&ecid=" + ECID + "&moduletype=" + moduleType + "&msisdn=" + msisdn;
                        } else {
                            str = "ecid=" + ECID + "&moduletype=" + moduleType + "&msisdn=" + msisdn;
                        }
                    } else {
                        str = "ecid=" + ECID + "&moduletype=" + moduleType;
                    }
                } else {
                    str = "ecid=" + ECID;
                }
            } else {
                if (!isStrInString(url, "moduletype")) {
                    str = "moduletype=" + moduleType;
                }
            }
            if (StringUtil.isNullOrEmpty(str)) {
                str = str + "module_type=" + moduleType;
            } else {
                str = str + "&module_type=" + moduleType;
            }
            if (!StringUtil.isNullOrEmpty(str)) {
                if (url.contains("?")) {
                    url = url + "&" + str;
                } else {
                    url = url + "?" + str;
                }
            }

            if (url.contains("?")) {
                url = getStartUrl("&", url) + getSecondUrl("&", url).toLowerCase() + "&MD5Verify=" + value;
            } else {
                url = getStartUrl("?", url) + getSecondUrl("?", url).toLowerCase() + "&MD5Verify=" + value;
            }

            this.interfaceUrl = url;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    private boolean isStrInString(String string, String str) {
        String ls_upp = string.toLowerCase();
        return ls_upp.indexOf(str.toLowerCase()) > -1;
    }

    private String getStartUrl(String strs, String url) {
        int i = url.indexOf(strs);
        return url.substring(0, i);
    }

    private String getSecondUrl(String strs, String url) {
        int i = url.indexOf(strs);
        return url.substring(i, url.length());
    }
}
