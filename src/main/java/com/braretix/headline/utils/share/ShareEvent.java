/*
 * Holds a share result code, posted after a Weibo share returns.
 */
package com.braretix.headline.utils.share;

public class ShareEvent {
  private int resultCode;

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public int getResultCode() {
    return resultCode;
  }
}
