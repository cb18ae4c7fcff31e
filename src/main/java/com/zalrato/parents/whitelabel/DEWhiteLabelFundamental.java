package com.zalrato.parents.whitelabel;

/**
 * Default label behaviour for this flavor.
 */
public class DEWhiteLabelFundamental extends DEWhiteLabelDefault
{
}
