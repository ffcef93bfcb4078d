// Stand-in for the Tingyun APM agent's trace unit (not served by any registry): the type of the
// instrumented classes' trace field; it holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
