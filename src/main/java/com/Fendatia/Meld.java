/*
 * Holds one meld's kind together with its tile code and exposes both through getters.
 */
package com.Fendatia;

public class Meld
{
    MeldType meldType;
    int tile;

    public Meld(MeldType meldType, int tile)
    {
        this.meldType = meldType;
        this.tile = tile;
    }

    public MeldType getMeldType()
    {
        return meldType;
    }

    public int getMeldTile()
    {
        return tile;
    }

}
