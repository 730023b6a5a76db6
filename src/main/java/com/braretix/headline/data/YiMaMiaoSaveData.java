package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

/**
 * Where one placed temple item stands, as sent back to the server when the layout is saved.
 */
public class YiMaMiaoSaveData implements JsonInterface {
    private String Id;
    private int X;
    private int Y;
    private int Index;
    private String Createtime;

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setX(int X) {
        this.X = X;
    }

    public void setY(int Y) {
        this.Y = Y;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public void setCreatetime(String Createtime) {
        this.Createtime = Createtime;
    }
}
