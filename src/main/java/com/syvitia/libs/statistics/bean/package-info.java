/**
 * Limits the bean package to use within its own library through the AndroidX RestrictTo
 * annotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.syvitia.libs.statistics.bean;

import androidx.annotation.RestrictTo;
