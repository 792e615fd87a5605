package com.other.hmov.bean;

// The ad config's per-index bounds that AppStateStore.judgeRate reads; the app sets them.
public class AdConfig {
    public int d4, d5, d8, d9, d10, d11, d12, d13, d14, d15;
}
