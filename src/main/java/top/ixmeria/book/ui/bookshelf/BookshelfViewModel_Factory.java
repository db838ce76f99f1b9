/*
 * Produces BookshelfViewModel objects for Dagger, taking a BookRepository and a UserManager from
 * two stored providers. create() records the providers without resolving them. get() resolves both
 * in argument order and hands them to newInstance, which calls the constructor.
 */
package top.ixmeria.book.ui.bookshelf;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;

public final class BookshelfViewModel_Factory implements Factory<BookshelfViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public BookshelfViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public BookshelfViewModel get() {
    // Nothing is cached: each call resolves the providers again and returns a distinct view model.
    return newInstance(bookRepositoryProvider.get(), userManagerProvider.get());
  }

  public static BookshelfViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new BookshelfViewModel_Factory(bookRepositoryProvider, userManagerProvider);
  }

  public static BookshelfViewModel newInstance(BookRepository bookRepository,
      UserManager userManager) {
    return new BookshelfViewModel(bookRepository, userManager);
  }
}
