package com.zalrato.parents.whitelabel;

/**
 * Default label behaviour for this flavor.
 */
public class DEWhiteLabelNossoFruto extends DEWhiteLabelDefault
{
}
