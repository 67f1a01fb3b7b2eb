// Stand-in for the host IDE's null annotation.
package com.evrolia.hdt.shared.annotations;

public @interface Nullable {
}
