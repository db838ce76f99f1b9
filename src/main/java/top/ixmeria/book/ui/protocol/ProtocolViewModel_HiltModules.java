/*
 * Registers ProtocolViewModel in two Dagger map multibindings keyed lazily by its class.
 * BindsModule maps the class to the injected instance as a ViewModel, while KeyModule maps that
 * same class to true. Both modules have private constructors, so only their methods are used.
 */
package top.ixmeria.book.ui.protocol;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProtocolViewModel_HiltModules {
  private ProtocolViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ProtocolViewModel.class)
    public abstract ViewModel binds(ProtocolViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ProtocolViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
