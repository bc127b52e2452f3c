/*
 * Kinds of meld a Meld can record, including dark variants and eyes.
 */
package com.Fendatia;

enum MeldType
{
    Meld_Sequence,
    Meld_DarkSequence,
    Meld_Triplet,
    Meld_DarkTriplet,
    Meld_Kong,
    Meld_DarkKong,
    Meld_Eyes,
}
