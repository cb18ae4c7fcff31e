/*
 * Holds the fine and coarse location permissions together, for asking for or checking both at
 * once.
 */
package com.zalrato.parents.location;

import android.Manifest;

/**
 * Constantes de localizacao.
 */
public class DELocationConstants {
    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
}
