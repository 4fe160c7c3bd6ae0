package com.raldara.entity.progress;

/**
 * A practice session in the tracker's session lists (GuitarProgressNetworkClient hands these on,
 * always as an empty list).
 */
public class LearningSessionDbItem {
}
