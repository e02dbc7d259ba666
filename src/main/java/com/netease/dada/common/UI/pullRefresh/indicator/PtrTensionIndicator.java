package com.netease.dada.common.UI.pullRefresh.indicator;

/**
 * Indicator variant named by DadaRefreshHeader; it adds nothing to PtrIndicator.
 */
public class PtrTensionIndicator extends PtrIndicator {
}
