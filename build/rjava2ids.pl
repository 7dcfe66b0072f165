#!/usr/bin/perl
# Usage: rjava2ids.pl PKG EMITTED_IDS R.java... ; prints aapt2 --stable-ids lines that pin every
# resource of the committed R classes that the first link defines, under its real name.
use strict; use warnings;
my ($pkg, $ids, @rjava) = @ARGV;
my %real;
open my $in, '<', $ids or die "$ids: $!";
while (<$in>) {
  next unless m{^[^:]+:([\w-]+)/(\S+) = 0x[0-9a-f]+};
  (my $key = "$1/$2") =~ tr/.-/__/;
  $real{$key} = "$1/$2";
}
for my $file (@rjava) {
  open my $r, '<', $file or die "$file: $!";
  my $type = '';
  while (<$r>) {
    $type = $1 if /class (\w+) \{/;
    next if $type eq 'styleable';
    next unless /static int (\w+) = (0x[0-9a-fA-F]+|\d+);/;
    my ($name, $value) = ($1, $2);
    my $real = $real{"$type/$name"} or next;
    printf "%s:%s = 0x%08x\n", $pkg, $real, $value =~ /^0x/ ? hex $value : $value;
  }
}
