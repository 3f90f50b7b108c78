/*
 * Holds custom permission name strings under the app's package, grouped in a nested permission
 * class so code can refer to them as constants.
 */
package com.elnovex.samaranchfoundation;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.elnovex.samaranchfoundation.permission.JPUSH_MESSAGE";
        public static final String MMOAUTH_CALLBACK =
                "com.elnovex.samaranchfoundation.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE =
                "com.elnovex.samaranchfoundation.permission.MM_MESSAGE";
    }
}
