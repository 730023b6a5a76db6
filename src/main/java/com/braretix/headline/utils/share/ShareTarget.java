/*
 * Lists share destinations, each with a numeric id, title and icon resources, the package to check
 * for, and the message shown when that package is missing. Entries with an id of zero or below
 * carry no resources and no package. BY_ID maps each id to its constant through the CodedEnum
 * value.
 */
package com.braretix.headline.utils.share;

import com.obdeno.common.util.EnumUtils;
import com.gardato.aqq.R;

import java.util.Map;

public enum ShareTarget implements EnumUtils.CodedEnum {
  EXCEPTWX(-1, 0, 0, "",""),//排除微信时的站点
  EXCEPTWXFRIEND(-2, 0, 0, "",""),//排除微信好友时的站点
  SHARE_IMG(-3, 0, 0, "",""),//分享图片
  ALL(0, 0, 0, "",""),
  SINA_WEIBO(1, R.string.site_sina_weibo, R.drawable.dibufenxiang_xinlang_selector, "com.sina.weibo","未安装新浪微博客户端或新浪微博客户端版本过低！"),
  WEIXIN(3, R.string.site_weixin_circle, R.drawable.dibufenxiang_pengyouquan_selector, "com.tencent.mm","未安装微信客户端或微信客户端版本过低！"),
  WEIXIN_FRIEND(4, R.string.site_weixin_friend, R.drawable.dibufenxiang_weixin_selector, "com.tencent.mm","未安装微信客户端或微信客户端版本过低！"),
  QQ_FRIEND(5, R.string.site_qq_friend, R.drawable.dibufenxiang_qq_selector, "com.tencent.mobileqq","未安装QQ客户端或QQ客户端版本过低！"),
  EMAIL(6, R.string.email, R.drawable.dibufenxiang_youjian_selector, "","未安装邮件客户端"),
  SMS(7, R.string.share_sms, R.drawable.dibufenxiang_duanxin_selector, "",""),
  COPY(8, R.string.copy, R.drawable.dibufenxiang_fuzhi_selector, "",""),
  SYSTEM_SHARE(9, R.string.system_share, R.drawable.andriod_fenxiang_selector, "",""),
  PHONE(10, R.string.phone, R.mipmap.dianhuahuanxing, "",""),
  EMPTY(11, R.string.empty, 0, "",""),
  SAVE_PIC(12, R.string.save_pic, R.mipmap.baocuntupian, "","");

  /**
   * Built from getValue, so ids must stay unique for lookups to be unambiguous.
   */
  public final static Map<Integer, ShareTarget> BY_ID = EnumUtils.toCodeMap(values());
  public final int id;
  public final int titleRes;
  public final int iconRes;
  /**
   * Empty for targets that need no installed app.
   */
  public final String packageName;
  public final String notInstalledMessage;

  ShareTarget(int id, int titleRes, int iconRes, String packageName, String notInstalledMessage) {
    this.id = id;
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    this.packageName = packageName;
    this.notInstalledMessage = notInstalledMessage;
  }

  @Override
  public Object getValue() {
    return getId();
  }

  public Integer getId() {
    return id;
  }
}
