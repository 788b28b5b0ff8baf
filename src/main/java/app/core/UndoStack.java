package app.core;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Process-wide stack of key code and value pairs, reached through getInstance.
 */
public class UndoStack {
	/**
	 * Lazily created and never reset, so every caller shares the same stack.
	 */
	private static UndoStack instance = null;
	private Stack stack;
	
	private UndoStack(){
		stack = new Stack();
	}
	
	/*
	 * function to get the shared UndoStack instance, created on first use.
	 * :param: None
	 * :return: UndoStack object
	 */
	public static UndoStack getInstance() {
		 // The null check is unsynchronized, so this is meant for use from a single thread.
		 if(instance == null) {
			 instance = new UndoStack();
	      }
	      return instance;
	  }
	
	/*
	 * function to push the key code and the given value as a pair
	 * to stack buffer
	 * :param: key - key code
	 * 		   x - value stored with the key code
	 * :return: None
	 */
	public void pushState(int key, int x){
		// Each push stores a new IntPair, so entries are never shared between pushes.
		IntPair coordinates = new IntPair();
		coordinates.setValues(key, x);
		stack.push(coordinates);
	}
	
	/*
	 * function to delete current content (stack buffer)
	 * :param: None
	 * :return: None
	 */
	public void clear(){
		stack.clear();
	}
	
	/*
	 * To check whether stack buffer contains any key codes
	 * :param: None
	 * :return: size of stack buffer
	 */
	public int size(){
		return  stack.size();
	}
	
	/*
	 * function to pop the last pushed entry from the stack buffer
	 * :param: None
	 * :return: false if the stack buffer was empty
	 */
	public boolean popState(){
		// Popping an empty stack returns false instead of throwing.
		try{
			if(!stack.isEmpty()){
				stack.pop();
			} else {
				return false;
			}
		} catch(EmptyStackException ee){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the live stack, so changes through it affect every user of the instance.
	 */
	public Stack getStack(){
		return stack;
	}
}
