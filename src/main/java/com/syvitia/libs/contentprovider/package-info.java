/**
 * Limits this provider package's API to use within the same library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.syvitia.libs.contentprovider;

import androidx.annotation.RestrictTo;
