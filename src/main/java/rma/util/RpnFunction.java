package rma.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A function in reverse Polish notation. The function string holds '|'-separated tokens:
 * "Arg n" pushes argument n, a number pushes itself, and each of + - * / pops two values and
 * pushes the result. Example: "Arg 0|32.0|-|5.0|*|9.0|/" turns degrees F into degrees C.
 */
public class RpnFunction
{
	private final String _function;

	public RpnFunction(String function)
	{
		_function = function;
	}

	/** The string this function was built from. */
	public String getFunctionString()
	{
		return _function;
	}

	/**
	 * Evaluates the function.
	 *
	 * @param args the values "Arg 0", "Arg 1", ... stand for
	 * @return the value left on top of the stack
	 * @throws IllegalArgumentException for an unknown token, a missing argument or too few operands
	 */
	public double evaluate(double... args)
	{
		Deque<Double> stack = new ArrayDeque<>();
		for (String raw : _function.split("\\|"))
		{
			String token = raw.trim();
			if (token.isEmpty())
			{
				continue;
			}
			if (token.length() == 1 && "+-*/".indexOf(token.charAt(0)) >= 0)
			{
				if (stack.size() < 2)
				{
					throw new IllegalArgumentException("Too few operands for " + token + " in " + _function);
				}
				double b = stack.pop();
				double a = stack.pop();
				switch (token.charAt(0))
				{
					case '+': stack.push(a + b); break;
					case '-': stack.push(a - b); break;
					case '*': stack.push(a * b); break;
					default: stack.push(a / b); break;
				}
			}
			else if (token.regionMatches(true, 0, "Arg", 0, 3))
			{
				int n;
				try
				{
					n = Integer.parseInt(token.substring(3).trim());
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Bad argument token " + token + " in " + _function);
				}
				if (n < 0 || n >= args.length)
				{
					throw new IllegalArgumentException("No argument " + n + " for " + _function);
				}
				stack.push(args[n]);
			}
			else
			{
				try
				{
					stack.push(Double.parseDouble(token));
				}
				catch (NumberFormatException e)
				{
					throw new IllegalArgumentException("Unknown token " + token + " in " + _function);
				}
			}
		}
		if (stack.isEmpty())
		{
			throw new IllegalArgumentException("Empty function " + _function);
		}
		return stack.pop();
	}

	@Override
	public String toString()
	{
		return _function;
	}
}
