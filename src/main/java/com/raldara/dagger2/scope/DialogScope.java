/*
 * Custom javax.inject scope; Dagger keeps one instance of each binding with it per component
 * carrying it.
 */
package com.raldara.dagger2.scope;

import javax.inject.Scope;

@Scope
public @interface DialogScope {
}
