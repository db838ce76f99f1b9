/*
 * Adds BookshelfViewModel to two Dagger multibinding maps, each keyed lazily by its class: one map
 * holds a constant boolean and the other binds the class as a ViewModel.
 */
package top.ixmeria.book.ui.bookshelf;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookshelfViewModel_HiltModules {
  private BookshelfViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookshelfViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookshelfViewModel.class)
    public abstract ViewModel binds(BookshelfViewModel vm);
  }
}
