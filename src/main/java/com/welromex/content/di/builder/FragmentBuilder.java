/*
 * Empty Dagger module that declares no bindings or injector contributions.
 */
package com.welromex.content.di.builder;

import dagger.Module;

@Module
public abstract class FragmentBuilder {
}
