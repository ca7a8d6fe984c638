/*
 * Recognises only id 3. Type 0 yields {3}, any other type yields null, and checkId returns 0 for
 * id 3 and -1 otherwise, whatever the type.
 */
package com.nd.android.u.api;

import com.nd.android.u.f.callbacks.IdCalculator;

public class IdCalculatorImpl implements IdCalculator
{

    @Override
    public int[] getIdsForType(int type)
    {
        switch (type)
        {
        case 0:
        {
            int[] ids =
            {
                3
            };
            return ids;
        }
        }
        return null;
    }

    @Override
    public int checkId(int id, int type)
    {
        return (id == 3 ? 0 : -1);
    }

}
