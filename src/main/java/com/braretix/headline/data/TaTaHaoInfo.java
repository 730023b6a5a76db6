/*
 * Carries the basic profile of one account: a description, an icon, an integer id and a name, with
 * the getters grouped before the setters. It has the same four fields as TaItemData minus the
 * subscription data. It is not a MultiItemEntity, so it cannot be handed directly to a multi-type
 * adapter.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class TaTaHaoInfo implements JsonInterface {
    private String TaDescription;
    private String TaIcon;
    private int TaId;
    private String TaName;

    public String getTaDescription() {
        return TaDescription;
    }

    public String getTaIcon() {
        return TaIcon;
    }

    public int getTaId() {
        return TaId;
    }

    public String getTaName() {
        return TaName;
    }

    public void setTaDescription(String taDescription) {
        TaDescription = taDescription;
    }

    public void setTaIcon(String taIcon) {
        TaIcon = taIcon;
    }

    public void setTaId(int taId) {
        TaId = taId;
    }

    public void setTaName(String taName) {
        TaName = taName;
    }
}
