// Plain stand-in for the exchange SDK that CASExchangeAdapter drives: only what the project calls.
package com.velvovik.adapters.exchange.api.rendering;

public class RenderingListener {
}
