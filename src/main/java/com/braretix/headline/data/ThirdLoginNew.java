package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

import java.io.Serializable;

/**
 * Reply of a third-party login whose account has no phone yet (status 201). It travels to the
 * bind-phone screen as an intent extra.
 */
public class ThirdLoginNew implements JsonInterface, Serializable {

    private Data Data;

    public Data getData() {
        return Data;
    }

    public static class Data implements JsonInterface, Serializable {
        private String OpenId;
        private String Token;

        public String getOpenId() {
            return OpenId;
        }

        public String getToken() {
            return Token;
        }
    }
}
