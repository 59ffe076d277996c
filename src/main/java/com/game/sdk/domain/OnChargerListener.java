package com.game.sdk.domain;

/** 充值界面的宿主 */
public interface OnChargerListener {
}
