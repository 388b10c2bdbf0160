/*
 * Empty Dagger module that contributes no bindings to the components that include it.
 */
package com.welromex.content.di.builder;

import dagger.Module;

@Module
public abstract class ActivityBuilder {
}
