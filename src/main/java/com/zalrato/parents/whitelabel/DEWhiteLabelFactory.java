/*
 * Chooses the white-label implementation from the build flavor string. getWhiteLabel compares
 * BuildConfig.FLAVOR against the flavor constants in a fixed order and builds a new instance on
 * every call. Any flavor that matches none of the checks gets the default implementation. The
 * variant classes in this package use the package-private getWhiteLabelDefault to reach default
 * behaviour.
 */
package com.zalrato.parents.whitelabel;

import com.zalrato.parents.BuildConfig;

public final class DEWhiteLabelFactory
{
    public static String FLAVOR_ESTRELA_DO_SABER = "estreladosaber";
    public static String FLAVOR_SOLEIL = "soleil";
    public static String FLAVOR_UNIFICADO = "unificado";
    public static String FLAVOR_FUNDAMENTAL = "fundamental";
    public static String FLAVOR_NOSSO_FRUTO = "nossofruto";
    public static String FLAVOR_PSP = "psp";
    public static String FLAVOR_REDEDALTRO = "rededaltro";
    public static String FLAVOR_ESCOLABC = "escolabc";
    public static String FLAVOR_LOSANGO = "losango";
    public static String FLAVOR_FAVODEMEL = "favodemel";

    public static boolean isCustomBundleApp()
    {
        return false;
    }

    /**
     * Matching is exact and case-sensitive, and the first equal constant wins. Each call allocates
     * a new object, so callers that need it repeatedly can keep the result.
     */
    public static DEWhiteLabelInterface getWhiteLabel()
    {
        if(BuildConfig.FLAVOR.equals(FLAVOR_ESTRELA_DO_SABER))
            return new DEWhiteLabelEstrelaDoSaber();
        if(BuildConfig.FLAVOR.equals(FLAVOR_NOSSO_FRUTO))
            return new DEWhiteLabelNossoFruto();
        if(BuildConfig.FLAVOR.equals(FLAVOR_PSP))
            return new DEWhiteLabelPSP();
        if(BuildConfig.FLAVOR.equals(FLAVOR_UNIFICADO))
            return new DEWhiteLabelUnificado();
        if(BuildConfig.FLAVOR.equals(FLAVOR_SOLEIL))
            return new DEWhiteLabelSoleil();
        if(BuildConfig.FLAVOR.equals(FLAVOR_FUNDAMENTAL))
            return new DEWhiteLabelFundamental();
        if(BuildConfig.FLAVOR.equals(FLAVOR_REDEDALTRO))
            return new DEWhiteLabelRedeDaltro();
        if(BuildConfig.FLAVOR.equals(FLAVOR_ESCOLABC))
            return new DEWhiteLabelEscolaBC();
        if(BuildConfig.FLAVOR.equals(FLAVOR_LOSANGO))
            return new DEWhiteLabelLosango();
        return new DEWhiteLabelDefault();
    }

    static DEWhiteLabelInterface getWhiteLabelDefault()
    {
        return new DEWhiteLabelDefault();
    }

    /**
     * True only when the build flavor equals the "unificado" constant.
     */
    public static boolean isUnificado()
    {
        return BuildConfig.FLAVOR.equals(FLAVOR_UNIFICADO);
    }

    /**
     * Compares against the "fundamental" constant. A flavor that falls back to the default
     * implementation in getWhiteLabel returns false here.
     */
    public static boolean isDefault()
    {
        return BuildConfig.FLAVOR.equals(FLAVOR_FUNDAMENTAL);
    }
}
