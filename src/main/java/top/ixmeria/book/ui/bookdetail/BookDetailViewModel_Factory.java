/*
 * Constructs BookDetailViewModel for Dagger from a BookRepository and a UserManager. get()
 * resolves both providers, repository first, and passes them to newInstance. create() only
 * captures the providers, so nothing is resolved until get() runs. Callers that already hold both
 * objects can use newInstance directly.
 */
package top.ixmeria.book.ui.bookdetail;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.local.UserManager;
import top.ixmeria.book.data.repository.BookRepository;

public final class BookDetailViewModel_Factory implements Factory<BookDetailViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public BookDetailViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // Both dependencies are fetched again on every call, so two calls give two separate view
    // models.
    return newInstance(bookRepositoryProvider.get(), userManagerProvider.get());
  }

  public static BookDetailViewModel_Factory create(
      Provider<BookRepository> bookRepositoryProvider, Provider<UserManager> userManagerProvider) {
    return new BookDetailViewModel_Factory(bookRepositoryProvider, userManagerProvider);
  }

  public static BookDetailViewModel newInstance(BookRepository bookRepository,
      UserManager userManager) {
    return new BookDetailViewModel(bookRepository, userManager);
  }
}
