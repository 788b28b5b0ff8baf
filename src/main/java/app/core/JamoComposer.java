package app.core;

import android.annotation.SuppressLint;

import java.util.Stack;

public class JamoComposer {
	
	private static final int CHOSEONG_MAX = 21;	
	public int leadIndex=-1;
	public int medialIndex=-1;
	public int tailIndex=-1;	
	private char completedChar;
	private boolean pendingFlag;
	private int pendingCode;
	private UndoStack jamoStack;
	private char previousChar;
	
	public JamoComposer(){
		jamoStack = UndoStack.getInstance();
	}
	
	private static boolean isVowelJamo(char jamo) {
        int index = jamo - 0x1161;
        return index >= 0 && index < CHOSEONG_MAX;
    }
	
	private static boolean containsSecond(char target, char[][] table) {
        int index = -1;
        int length = table.length;
        for (int i = 0; i < length; i++) {
            if (table[i][1] == target) {
                index = i;
                break;
            }
        }
        return index != -1;
    }
	
	private boolean tryAttachVowel(char code) {
        if (isVowelJamo(code)) {
            IntPair top = (IntPair) jamoStack.getStack().peek();
            if (top.getSecond() == 1) {
                leadIndex = top.getFirst();
                return true;
            }
        }
        return false;
    }
	
	private boolean isLeadVowelPair() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 2) {
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair1.getSecond() == 2 && pair0.getSecond() == 1;
        }
        return false;
    }
	
	private boolean matchesVowelVowelConsonant() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 3) {
            IntPair pair2 = (IntPair) stack.get(2);
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair2.getSecond() == 2 &&
                   pair1.getSecond() == 2 &&
                   pair0.getSecond() == 1;
        }
        return false;
    }
	
	private boolean matchesConsonantVowelConsonant() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 3) {
            IntPair pair2 = (IntPair) stack.get(2);
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair2.getSecond() == 1 &&
                   pair1.getSecond() == 2 &&
                   pair0.getSecond() == 1;
        }
        return false;
    }
	
	private boolean matchesConsonantVowelVowelConsonant() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 4) {
            IntPair pair3 = (IntPair) stack.get(3);
            IntPair pair2 = (IntPair) stack.get(2);
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair3.getSecond() == 1 &&
                   pair2.getSecond() == 2 &&
                   pair1.getSecond() == 2 &&
                   pair0.getSecond() == 1;
        }
        return false;
    }
	
	private boolean matchesConsonantConsonantVowelConsonant() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 4) {
            IntPair pair3 = (IntPair) stack.get(3);
            IntPair pair2 = (IntPair) stack.get(2);
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair3.getSecond() == 1 &&
                   pair2.getSecond() == 1 &&
                   pair1.getSecond() == 2 &&
                   pair0.getSecond() == 1;
        }
        return false;
    }
	
	private boolean matchesCCVVC() {
        Stack stack = jamoStack.getStack();
        if (stack.size() == 5) {
            IntPair pair4 = (IntPair) stack.get(4);
            IntPair pair3 = (IntPair) stack.get(3);
            IntPair pair2 = (IntPair) stack.get(2);
            IntPair pair1 = (IntPair) stack.get(1);
            IntPair pair0 = (IntPair) stack.get(0);
            return pair4.getSecond() == 1 &&
                   pair3.getSecond() == 1 &&
                   pair2.getSecond() == 2 &&
                   pair1.getSecond() == 2 &&
                   pair0.getSecond() == 1;
        }
        return false;
    }
	
	private static char lookupCompoundFinal(int medial, char code) {
        int i = 0;
        while (i < HangulJamoTables.MEDIAL_COMBINATIONS.length) {
            if (HangulJamoTables.MEDIAL_COMBINATIONS[i][0] == medial && HangulJamoTables.MEDIAL_COMBINATIONS[i][1] == code) {
                return HangulJamoTables.COMBINING_VOWELS_LEFT[i];
            }
            i++;
        }
        return '\u0000';
    }
	
	private static char lookupCompoundMedial(int final_, char code) {
        int i = 0;
        while (i < HangulJamoTables.FINAL_COMBINATIONS.length) {
            if (HangulJamoTables.FINAL_COMBINATIONS[i][0] == final_ && HangulJamoTables.FINAL_COMBINATIONS[i][1] == code) {
                return HangulJamoTables.COMPOUND_FINAL_CHARS[i];
            }
            i++;
        }
        return '\u0000';
    }
	
	private char findPartner(char code, char[][] table) {
        int index = -1;
        int length = table.length;
        for (int i = 0; i < length; i++) {
            if (table[i][1] == code) {
                index = i;
                break;
            }
        }
        return index != -1 ? table[index][0] : '\u0000';
    }
	
	private char binarySearchPartner(char code, char[][] table) {
        int lo = 0;
        int hi = table.length - 1;
        int mid = -1;
        while (lo <= hi) {
            int avg = (lo + hi) / 2;
            if (table[avg][0] == code) {
                mid = avg;
                break;
            } else if (code < table[avg][0]) {
                hi = avg - 1;
            } else {
                lo = avg + 1;
            }
        }
        return mid != -1 ? table[mid][1] : '\u0000';
    }
	
	@SuppressLint("ParserError")
	public int feed(int inchar) {
		
		char character = (char)inchar;
		char inchar2 = findPartner(character,HangulJamoTables.CHOSEONG_TO_COMPAT);
		int actionCode = 1;
		
		if(jamoStack.size()==0){		
			startSyllable(inchar2, inchar);
		}else if(jamoStack.size()==1){
			if(isVowelJamo(inchar2)){
		
				boolean attach = tryAttachVowel(inchar2);
				if(attach){				
					int partVal = inchar2 - 0x1161;
					jamoStack.pushState(partVal, 2);
					composeSyllable(leadIndex, partVal, 0);
				}else{
					char value =  lookupCompoundFinal(medialIndex,(char)inchar);
					if(value == '\u0000'){
						reset();
						startMedial(inchar2,inchar);
						return 1;
					}else{
						int intvalue = findPartner(value, HangulJamoTables.CHOSEONG_TO_COMPAT)-0x1161;
						jamoStack.pushState(intvalue, 2);
						medialIndex = intvalue;
						completedChar = value;
					}			
				}			
				actionCode = 2;
				
			}else{
				reset();
				startLead(inchar2,inchar);
				actionCode = 1;
			}
		}else if(jamoStack.size()==2){
			if(isVowelJamo(inchar2)){
				
				char value =  lookupCompoundFinal(medialIndex,(char)inchar);
				if(value == '\u0000'){
					reset();
					startMedial(inchar2,inchar);
					return 1;
				}else{
					int intvalue = findPartner(value, HangulJamoTables.CHOSEONG_TO_COMPAT)-0x1161;
					jamoStack.pushState(intvalue, 2);
					composeSyllable(leadIndex, intvalue, 0);
					actionCode = 2;
				}					
				
			}else if(inchar==12600 || inchar==12611 || inchar==12617){
				reset();
				startLead(inchar2,inchar);
				actionCode = 1;
			}else{				
				 if(isLeadVowelPair()){				
					startMedial(inchar);
					actionCode = 2;
				}else{
					reset();
					startSyllable(inchar2,inchar);
					actionCode = 1;
				}
			}
		}else if(jamoStack.size()==3){
			 if(matchesVowelVowelConsonant()){
				if(isVowelJamo(inchar2)){
					reset();
					startMedial(inchar2,inchar);
					actionCode = 1;
				}else{		
					if(containsSecond(character, HangulJamoTables.CHOSEONG_DOUBLES)){
						 reset();
						startLead(inchar2,inchar);
						actionCode = 1;
					}else{
						startMedial(inchar);
						actionCode = 2;	
					}
				}
				
			 }else if(matchesConsonantVowelConsonant()){				
				if(isVowelJamo(inchar2)){
					splitFinal(inchar2);
				}else{
					char value =  lookupCompoundMedial(tailIndex,(char)inchar);
					
					if(value == '\u0000'){
						reset();
						startLead(findPartner(character, HangulJamoTables.CHOSEONG_TO_COMPAT),inchar);
						actionCode = 1;
					}else{
						pendingFlag = true;
						pendingCode = inchar;						
						startMedial(value);
						actionCode=2;
					}	
				}
				 
			 }else{
				reset();
				startSyllable(inchar2, inchar);
				actionCode = 1;
			}
		}else if(jamoStack.size()==4){
			 if(matchesConsonantVowelVowelConsonant()){
				if(isVowelJamo(inchar2)){
					splitFinal(inchar2);
				}else{
					char value =  lookupCompoundMedial(tailIndex,(char)inchar);					
					if(value == '\u0000'){
						reset();
						startLead(findPartner(character, HangulJamoTables.CHOSEONG_TO_COMPAT),inchar);
						actionCode = 1;
					}else{	
						pendingFlag = true;
						pendingCode = inchar;						
						startMedial(value);
						actionCode=2;
					}	
				}
				
			 }else if(matchesConsonantConsonantVowelConsonant()){
				if(isVowelJamo(inchar2)){
					extendFinal(inchar2);
					return 1;
				}else{
					reset();
					startSyllable(inchar2, inchar);
					actionCode = 1;
				}
			 }
		}else if(jamoStack.size()==5){
			  if(matchesCCVVC()){
				if(isVowelJamo(inchar2)){
					extendFinal(inchar2);
				}else{
					 reset();
					 startSyllable(inchar2, inchar);
					 actionCode = 1;
				}
			 }else{
				 reset();
				 startSyllable(inchar2, inchar);
				 actionCode = 1;
			 }
		}else{
			reset();
			startSyllable(inchar2, inchar);
			actionCode = 1;			
		}
		
		return actionCode;
	}
	
	private void startSyllable(char choseongChar, int originalChar) {
        previousChar = completedChar;
        if (isVowelJamo(choseongChar)) {
            startMedial(choseongChar, originalChar);
        } else {
            startLead(choseongChar, originalChar);
        }
    }
	
	private void startMedial(char choseongChar, int originalChar) {
        int index = choseongChar - 0x1161;
        jamoStack.pushState(index, 2);
        medialIndex = index;
        completedChar = (char) originalChar;
    }
	
	private void startLead(char choseongChar, int originalChar) {
        int index = choseongChar - 0x1100;
        jamoStack.pushState(index, 1);
        leadIndex = index;
        completedChar = (char) originalChar;        
    }
	
	private void startMedial(int jamoCode) {
        int lastCharted = findPartner((char) jamoCode, HangulJamoTables.JONGSEONG_TO_COMPAT) - 0x11A7;
        jamoStack.pushState(lastCharted, 1);
        composeSyllable(leadIndex, medialIndex, lastCharted);
     
    }
	
	private void splitFinal(char finalVowel) {     
        int i = tailIndex + 0x11A7;        
        int j = finalVowel - 0x1161;
        composeSyllable(leadIndex, medialIndex, 0);
        char c = (char) i;
        int jamoCode = binarySearchPartner(c, HangulJamoTables.JONGSEONG_TO_COMPAT);
        char jamoChar = (char) jamoCode;
        int newLeadCode = findPartner(jamoChar, HangulJamoTables.CHOSEONG_TO_COMPAT);
        int newLead = newLeadCode - 0x1100;
        reset();
        previousChar = completedChar;
        jamoStack.pushState(newLead, 1);
        jamoStack.pushState(j, 2);
        composeSyllable(newLead, j, 0);
	}
	
	private void extendFinal(char arg5) {
        Stack jamoStackCopy = jamoStack.getStack();
        jamoStack.popState();
        IntPair tpl2 = (IntPair) jamoStackCopy.peek();
        int i = tpl2.getFirst();
        composeSyllable(leadIndex, medialIndex, i);
        if(pendingFlag && pendingCode!=-1){
        	int lead = findPartner((char)pendingCode, HangulJamoTables.CHOSEONG_TO_COMPAT)-0x1100;
        	int med = arg5-0x1161;
        	reset();
        	previousChar = completedChar;
            jamoStack.pushState(lead, 1);
            jamoStack.pushState(med, 2);
            composeSyllable(lead, med, 0); 
        }
    }
	
	public char getPreviousChar() {
        return previousChar;
    }
	
	public char getCompletedChar() {
        return completedChar;
    }
	
	private char composeSyllable(int choseongIndex, int jungseongIndex, int jongseongIndex) {
        previousChar = completedChar;
        leadIndex = choseongIndex;
        medialIndex = jungseongIndex;
        tailIndex = jongseongIndex;
        char character = (char) ((leadIndex * 21 + medialIndex) * 28 + jongseongIndex + 0xac00);
        completedChar = character;        
        return character;
    }
	
	public void reset() {       
        jamoStack.clear();
        pendingFlag = false;
        pendingCode = -1;
        leadIndex = -1;
        medialIndex = -1;
        tailIndex = -1;
    }
	
	public int backspace() {
		
		boolean dropped = jamoStack.popState();
		
		if(dropped){
			Stack getStackLetters = jamoStack.getStack();
			int size = getStackLetters.size();
			if(size==0){
				reset();
				return -1;
			}
			
			IntPair tpl = (IntPair)getStackLetters.peek();
		
			if ((tpl.getSecond()) == 2){
		
				int k = tpl.getFirst();
				if (leadIndex != (-1)){
					composeSyllable(leadIndex, k, 0);
				}
				else {         
					completedChar = binarySearchPartner((char) (tpl.getFirst() + 0x1161), HangulJamoTables.CHOSEONG_TO_COMPAT);
				}
			}else if(tpl.getSecond() == 1){
				if(size > 2){
					int j = tpl.getFirst();
					composeSyllable(leadIndex, medialIndex, j);
				}else{
					completedChar = binarySearchPartner((char) (tpl.getFirst() + 0x1100), HangulJamoTables.CHOSEONG_TO_COMPAT);
					medialIndex = -1;
					tailIndex = -1;
				}
			}
    
			return 2;
	    
		}else{
			return -1;
		}
    
	}	

}
