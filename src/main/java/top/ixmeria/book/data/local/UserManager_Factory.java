/*
 * Creates UserManager objects for Dagger by resolving a Context and a Json instance from two
 * providers and handing them to the constructor through newInstance. create() only wraps the
 * providers and resolves nothing.
 */
package top.ixmeria.book.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Json> jsonProvider;

  public UserManager_Factory(Provider<Context> contextProvider, Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public UserManager get() {
    // Each time get() runs, the providers are read in constructor-argument order, context first
    // and then json.
    return newInstance(contextProvider.get(), jsonProvider.get());
  }

  public static UserManager_Factory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new UserManager_Factory(contextProvider, jsonProvider);
  }

  public static UserManager newInstance(Context context, Json json) {
    return new UserManager(context, json);
  }
}
