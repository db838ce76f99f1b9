/*
 * Exposes NetworkModule's provideProtocolService method as a Dagger factory: get() resolves a
 * Retrofit from the held provider, passes it to the module's INSTANCE object and then rejects a
 * null result.
 */
package top.ixmeria.book.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import top.ixmeria.book.data.api.ProtocolService;

public final class NetworkModule_ProvideProtocolServiceFactory implements Factory<ProtocolService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideProtocolServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProtocolService get() {
    return provideProtocolService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideProtocolServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideProtocolServiceFactory(retrofitProvider);
  }

  public static ProtocolService provideProtocolService(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so a null ProtocolService
    // never reaches the code that depends on it.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideProtocolService(retrofit));
  }
}
