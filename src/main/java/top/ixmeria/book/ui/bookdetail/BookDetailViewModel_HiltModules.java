/*
 * Registers BookDetailViewModel in Hilt's view-model maps: KeyModule adds a boolean entry keyed by
 * the class, and BindsModule maps the same key to the ViewModel instance that Dagger builds.
 */
package top.ixmeria.book.ui.bookdetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookDetailViewModel_HiltModules {
  private BookDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    public static boolean provide() {
      // Only the map key matters here; the value is always a fixed true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookDetailViewModel.class)
    public abstract ViewModel binds(BookDetailViewModel vm);
  }
}
