package com.cyvotia.app184957.util;

import android.location.Address;

/**
 * Marshals code to extract information from geo location structures.
 */
public final class GeoUtils
{
    /**
     * Pulls out the address lines.
     */
    public final static String getAddressForMaps(Address address)
    {
        // Parts are joined by single spaces in this order: feature name, address lines, locality,
        // admin area, country. For example, "Eiffel Tower", "Champ de Mars", "Paris", "France"
        // gives "Eiffel Tower Champ de Mars Paris France". Repeated parts are not removed.
        StringBuilder sb = new StringBuilder();

        // handle monoliths
        if (!StringUtils.isNull(address.getFeatureName()))
        {
            sb.append(address.getFeatureName()).append(" ");
        }

        // try address lines
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
        {
            if (!StringUtils.isNull(address.getAddressLine(i)))
            {
                sb.append(address.getAddressLine(i)).append(" ");
            }
        }

        // go for the human readables
        if (!StringUtils.isNull(address.getLocality()))
        {
            sb.append(address.getLocality()).append(" ");
        }

        if (!StringUtils.isNull(address.getAdminArea()))
        {
            sb.append(address.getAdminArea()).append(" ");
        }

        if (!StringUtils.isNull(address.getCountryName()))
        {
            sb.append(address.getCountryName()).append(" ");
        }

        // Trimming drops the trailing space; if nothing is set, the result is empty.
        return (sb.toString().trim());
    }

}
