// The Valledor rule language. Each statement is handed to the event handler as soon as its
// closing parenthesis is read, so the parser works on the interactive shell's input.
header {
package org.valledor.parser.gen;

import org.valledor.shell.GenericEventHandler;
}

class ValledorParser extends Parser;
options {
	k = 2;
	buildAST = true;
	defaultErrorHandler = false;
}

// The order fixes the token types: TEST is 8 and ATTRIBUTES 14.
tokens {
	DEFRULE = "defrule";
	ASSERT = "assert";
	DECLARE = "declare";
	SALIENCE = "salience";
	TEST = "test";
	NOT = "not";
	PRINTOUT = "printout";
	ARROW = "=>";
	PATTERN;
	CALL;
	ATTRIBUTES;
}

{
	private GenericEventHandler handler;

	public void setEventHandler(GenericEventHandler handler) {
		this.handler = handler;
	}
}

documentStatement
	: ( statement )* EOF
	;

statement
	: LPAREN! ( defrule | assertFact )
	;

defrule!
	{ int salience = 0; }
	: DEFRULE name:SYMBOL
	  ( LPAREN DECLARE LPAREN SALIENCE s:SYMBOL RPAREN RPAREN
	    { salience = Integer.parseInt(s.getText()); } )?
	  c:conditions ARROW a:actions RPAREN
	  { handler.defineRule(name.getText(), salience, #c, #a); handler.endStatement(); }
	;

assertFact!
	: ASSERT f:fact RPAREN
	  { handler.assertFact(#f); handler.endStatement(); }
	;

conditions
	: ( condition )*
	;

condition
	: LPAREN! ( pattern | NOT^ LPAREN! SYMBOL patternAttributes RPAREN! | TEST^ expression ) RPAREN!
	;

pattern
	: SYMBOL patternAttributes
	  { #pattern = #([PATTERN, "pattern"], #pattern); }
	;

patternAttributes
	: ( patternAttribute )*
	  { #patternAttributes = #([ATTRIBUTES, "attributes"], #patternAttributes); }
	;

patternAttribute
	: LPAREN! SYMBOL^ term RPAREN!
	;

term
	: VARIABLE | SYMBOL | STRING
	;

expression
	: term
	| LPAREN! SYMBOL ( expression )* RPAREN!
	  { #expression = #([CALL, "call"], #expression); }
	;

actions
	: ( action )*
	;

action
	: LPAREN! ( PRINTOUT^ SYMBOL ( expression )* | ASSERT^ fact ) RPAREN!
	;

fact
	: LPAREN! SYMBOL ( factAttribute )* RPAREN!
	  { #fact = #([PATTERN, "pattern"], #fact); }
	;

factAttribute
	: LPAREN! SYMBOL^ expression RPAREN!
	;

class ValledorLexer extends Lexer;
options {
	k = 1;
	importVocab = ValledorParser;
	charVocabulary = '\u0003'..'\uFFFE';
	testLiterals = false;
}

LPAREN : '(' ;

RPAREN : ')' ;

WS
	: ( ' ' | '\t' | '\r' | '\n' { newline(); } )+
	  { $setType(Token.SKIP); }
	;

COMMENT
	: ';' ( ~( '\n' | '\r' ) )*
	  { $setType(Token.SKIP); }
	;

STRING : '"'! ( ~'"' )* '"'! ;

VARIABLE : '?' ( SYMBOL_CHAR )+ ;

SYMBOL
	options { testLiterals = true; }
	: ( SYMBOL_CHAR )+
	;

protected SYMBOL_CHAR
	: ~( ' ' | '\t' | '\r' | '\n' | '(' | ')' | '"' | ';' | '?' )
	;
