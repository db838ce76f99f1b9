/*
 * Registers ReadViewModel in two Dagger map multibindings keyed lazily by its class. BindsModule
 * maps the class to the injected instance typed as ViewModel, and KeyModule maps it to true.
 * Private constructors keep both modules uninstantiated, so Dagger uses only their methods.
 */
package top.ixmeria.book.ui.read;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ReadViewModel_HiltModules {
  private ReadViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ReadViewModel.class)
    public abstract ViewModel binds(ReadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ReadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
