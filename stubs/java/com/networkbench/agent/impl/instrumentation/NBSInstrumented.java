// Stand-in for the Tingyun APM agent's marker annotation (not served by any registry): marks
// instrumented classes and does nothing.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
