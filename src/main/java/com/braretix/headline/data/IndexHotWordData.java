/*
 * Pairs a word string with an integer type; the class stores both unchanged and gives the type no
 * meaning.
 */
package com.braretix.headline.data;

import com.obdeno.common.util.JsonInterface;

public class IndexHotWordData implements JsonInterface {
    private String Word;
    private int Type;

    public String getWord() {
        return Word;
    }

    public void setWord(String word) {
        Word = word;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
