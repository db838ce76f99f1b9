/*
 * Creates a BookRepository for Dagger from a single BookService provider. get() resolves the
 * service and delegates to newInstance, so both paths share one construction step.
 */
package top.ixmeria.book.data.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

import top.ixmeria.book.data.api.BookService;

public final class BookRepository_Factory implements Factory<BookRepository> {
  private final Provider<BookService> bookServiceProvider;

  public BookRepository_Factory(Provider<BookService> bookServiceProvider) {
    this.bookServiceProvider = bookServiceProvider;
  }

  @Override
  public BookRepository get() {
    // Each call yields a new repository object.
    return newInstance(bookServiceProvider.get());
  }

  public static BookRepository_Factory create(Provider<BookService> bookServiceProvider) {
    return new BookRepository_Factory(bookServiceProvider);
  }

  public static BookRepository newInstance(BookService bookService) {
    return new BookRepository(bookService);
  }
}
