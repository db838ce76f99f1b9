/*
 * Wraps NetworkModule.provideVipService as a Dagger factory, resolving a Retrofit on each get()
 * and calling the method on the module's INSTANCE object.
 */
package top.ixmeria.book.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import top.ixmeria.book.data.api.VipService;

public final class NetworkModule_ProvideVipServiceFactory implements Factory<VipService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideVipServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VipService get() {
    return provideVipService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideVipServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideVipServiceFactory(retrofitProvider);
  }

  public static VipService provideVipService(Retrofit retrofit) {
    // The non-null check turns a null return from the module into an immediate exception, so null
    // is never passed on to whatever injected the VipService.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideVipService(retrofit));
  }
}
