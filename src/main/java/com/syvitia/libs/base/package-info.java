/**
 * Restricts the whole base package to use within its own library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
package com.syvitia.libs.base;

import androidx.annotation.RestrictTo;
