/*
 * Builds a multi-line log message in a StringBuilder. A header names the method and, optionally,
 * the class. Entries follow, each on its own line and numbered from 1 unless numbering is
 * disabled, with optional START and DONE markers. For example, new LogBuilder(Foo.class,
 * "login").start().add("a=%s", 1).end() yields the lines Method [login] in "Foo", ->START-<,
 * 1->a=1 and ->DONE-<.
 */
package com.netease.loginapi.util;

import com.netease.loginapi.http.ApiException;
import com.netease.loginapi.http.HttpStatusException;

public class LogBuilder {
	private StringBuilder		builder;
	private int					index		= 1;
	private boolean				numbered	= true;
	private boolean				singleLine	= false;
	private Object				value;

	public LogBuilder(Class clazz, String methodName) {
		builder = new StringBuilder();
		builder.append("Method [").append(methodName).append("]");
		if (clazz != null) {
			builder.append(" in \"").append(clazz.getSimpleName()).append("\"");
		}
		builder.append("\n");
	}

	public LogBuilder(String methodName) {
		this(null, methodName);
	}

	public LogBuilder(Class clazz) {
		this(clazz, getCallerMethodName(clazz));
	}

	/**
	 * Returns the method of the first stack frame, counted from the top, whose class name equals
	 * clazz exactly, or MNF when none matches.
	 */
	private static String getCallerMethodName(Class clazz) {
		try {
			StackTraceElement[] sTrace = Thread.currentThread().getStackTrace();
			for (StackTraceElement t : sTrace) {
				if (clazz.getName().equals(t.getClassName())) {
					return t.getMethodName();
				}
			}
		} catch (Exception ignore) {
		}
		return "MNF";
	}

	public LogBuilder setValue(Object value) {
		this.value = value;
		return this;
	}

	public Object getValue() {
		return value;
	}

	public LogBuilder disableNumbering() {
		numbered = false;
		return this;
	}

	public LogBuilder start() {
		builder.append("->START-<").append("\n");
		return this;
	}

	public LogBuilder singleLine() {
		singleLine = true;
		return this;
	}

	public LogBuilder add(String format, Object... args) {
		if (numbered) {
			builder.append(index++).append("->");
		}

		try {
			// Without args the format is used verbatim, so a literal % is kept. A formatting error
			// appends the raw format with the error message in brackets, and the entry number is
			// consumed either way.
			String val = args == null || args.length == 0 ? format : String.format(format, args);
			if (format != null && singleLine) {
				val = val.replace("\n", "");
			}
			builder.append(val);
		} catch (Exception e) {
			builder.append(format + "[" + e.getMessage() + "]");
		}
		builder.append("\n");
		return this;
	}

	public LogBuilder addException(Exception e) {
		if (e instanceof ApiException) {
			if (e instanceof HttpStatusException) {
				HttpStatusException statusException = (HttpStatusException) e;
				add("RPCE[%s, %s]", statusException.getCode(), statusException.getMessage());
			} else {
				ApiException apiException = (ApiException) e;
				add("EXE_EE[%s, %s]", apiException.getCode(), apiException.getMessage());
			}
		} else {
			add(Trace.simpleStackTrace(e));
		}
		return this;
	}

	public LogBuilder addAndEnd(String format, Object... args) {
		return add(format, args).end();
	}

	public LogBuilder end() {
		builder.append("->DONE-<").append("\n");
		return this;
	}

	/**
	 * Further add calls must not follow, as the builder is now null; toString returns an empty
	 * string.
	 */
	public void release() {
		builder = null;
	}

	@Override
	public String toString() {
		return builder == null ? "" : builder.toString();
	}
}
