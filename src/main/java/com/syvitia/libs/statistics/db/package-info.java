/**
 * Limits the db package to use within its own library through the AndroidX RestrictTo annotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.syvitia.libs.statistics.db;

import androidx.annotation.RestrictTo;
