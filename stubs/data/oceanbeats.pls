[playlist]
NumberOfEntries=1
File1=http://127.0.0.1:8765/oceanbeats.mp3
Title1=Ocean Beats
Length1=-1
Version=2
