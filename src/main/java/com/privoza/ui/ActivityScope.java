/*
 * Dagger scope annotation: bindings marked with it get one instance for each component that
 * carries the same scope.
 */
package com.privoza.ui;

import javax.inject.Scope;

@Scope
public @interface ActivityScope {
}
