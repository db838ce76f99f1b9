/*
 * Builds SettingsViewModel instances for Dagger from three providers: an auth repository, a user
 * manager and a cookie jar. get pulls one value from each provider and hands them to newInstance,
 * so each call constructs a new view model.
 */
package top.ixmeria.book.ui.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.SharedPrefsCookieJar;
import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.AuthRepository;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SharedPrefsCookieJar> cookieJarProvider;

  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<SharedPrefsCookieJar> cookieJarProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are queried on every call rather than once in the constructor, so each view model
    // gets whatever the providers return at that moment.
    return newInstance(authRepositoryProvider.get(), userManagerProvider.get(), cookieJarProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider, Provider<UserManager> userManagerProvider,
      Provider<SharedPrefsCookieJar> cookieJarProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, userManagerProvider, cookieJarProvider);
  }

  /**
   * Static entry point that needs no factory instance, for callers that already hold the three
   * dependencies.
   */
  public static SettingsViewModel newInstance(AuthRepository authRepository,
      UserManager userManager, SharedPrefsCookieJar cookieJar) {
    return new SettingsViewModel(authRepository, userManager, cookieJar);
  }
}
