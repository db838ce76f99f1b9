/*
 * Builds SharedPrefsCookieJar instances for Dagger: get() pulls a Context from the stored provider
 * on each call and passes it to newInstance, which calls the constructor directly.
 */
package top.ixmeria.book.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsCookieJar_Factory implements Factory<SharedPrefsCookieJar> {
  private final Provider<Context> contextProvider;

  public SharedPrefsCookieJar_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsCookieJar get() {
    // Each call looks up the Context again and returns a new jar, since nothing is cached in this
    // factory.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsCookieJar_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsCookieJar_Factory(contextProvider);
  }

  public static SharedPrefsCookieJar newInstance(Context context) {
    return new SharedPrefsCookieJar(context);
  }
}
