/*
 * Supplies ProfileViewModel instances to the Dagger graph from four providers: book repository,
 * auth repository, user manager and the shared-preferences cookie jar. get() draws one value from
 * each provider and hands all four to newInstance. newInstance then calls the ProfileViewModel
 * constructor with the same arguments in the same order.
 */
package top.ixmeria.book.ui.profile;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.SharedPrefsCookieJar;
import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.AuthRepository;
import top.ixmeria.book.data.repository.BookRepository;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SharedPrefsCookieJar> cookieJarProvider;

  /**
   * The providers are stored unchanged and none is invoked yet. Building the factory therefore
   * never creates a repository, user manager or cookie jar; that waits until get().
   */
  public ProfileViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<UserManager> userManagerProvider,
      Provider<SharedPrefsCookieJar> cookieJarProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.cookieJarProvider = cookieJarProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Providers are called left to right in argument order, with the book repository first and the
    // cookie jar last. Each call yields a fresh ProfileViewModel.
    return newInstance(bookRepositoryProvider.get(), authRepositoryProvider.get(), userManagerProvider.get(), cookieJarProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<UserManager> userManagerProvider,
      Provider<SharedPrefsCookieJar> cookieJarProvider) {
    return new ProfileViewModel_Factory(bookRepositoryProvider, authRepositoryProvider, userManagerProvider, cookieJarProvider);
  }

  public static ProfileViewModel newInstance(BookRepository bookRepository,
      AuthRepository authRepository, UserManager userManager, SharedPrefsCookieJar cookieJar) {
    return new ProfileViewModel(bookRepository, authRepository, userManager, cookieJar);
  }
}
