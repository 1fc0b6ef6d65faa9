/*
 * Immutable event that carries one ILSFTAssetURLInfo; the constructor stores the value as given,
 * without checks.
 */
package com.bravavo.swifttransfer.event;

import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;

public class AssetUrlEvent {

    private final ILSFTAssetURLInfo assetUrlInfo;

    public AssetUrlEvent(ILSFTAssetURLInfo assetUrlInfo) {
        this.assetUrlInfo = assetUrlInfo;
    }

    public ILSFTAssetURLInfo getAssetUrlInfo() {
        return assetUrlInfo;
    }
}
