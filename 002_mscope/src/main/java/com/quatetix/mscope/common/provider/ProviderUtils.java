/*
 * Runs a client at most once, with the first provider value that passes a check, either
 * immediately or on a later update.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ValueCheck;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProviderUtils {
   public static <T> void doWithProviderValue(final ObservableProvider<T> provider,
                                              final ValueCheck<T> valueCheck,
                                              final Client<T> client) {
      T value = provider.getValue();

      if (valueCheck.isValue(value)) {
         client.doWith(value);
      } else {
         // The flag lets only one of the observer and the re-check below call the client.
         final AtomicBoolean ran = new AtomicBoolean(false);
         ProviderObserver<T> obs = new ProviderObserver<T>() {
            @Override
            public void observableUpdate(ObservableProvider<T> observable, T parameter) {
               if (valueCheck.isValue(parameter) && !ran.getAndSet(true)) {
                  client.doWith(parameter);

                  provider.removeObserver(this);
               }
            }
         };

         provider.addObserver(obs);

         // Re-reading after registering catches a value set between the first read and
         // addObserver, for example null then "a" when the check requires non-null.
         value = provider.getValue();
         if (valueCheck.isValue(value) && !ran.getAndSet(true)) {
            client.doWith(value);

            provider.removeObserver(obs);
         }
      }
   }
}
