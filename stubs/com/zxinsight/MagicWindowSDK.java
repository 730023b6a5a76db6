package com.zxinsight;

/**
 * Stand-in for the MagicWindow SDK's MagicWindowSDK (not served by any registry).
 */
public class MagicWindowSDK {

    public static MLink getMLink() {
        return MLink.getInstance(MWConfiguration.getContext());
    }
}
